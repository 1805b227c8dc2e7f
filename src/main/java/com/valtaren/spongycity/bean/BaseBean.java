/*
 * Empty serializable base type that data beans can extend.
 */
package com.valtaren.spongycity.bean;

import java.io.Serializable;

public class BaseBean  implements Serializable {
}
