// Stand-in for the ArcGIS Runtime SDK class CompositeSymbol: a list of symbols drawn together
package com.esri.arcgisruntime.symbology;

import java.util.ArrayList;
import java.util.List;

public class CompositeSymbol extends Symbol {
    private final List<Symbol> symbols;

    public CompositeSymbol(List<? extends Symbol> symbols) {
        this.symbols = new ArrayList<>(symbols);
    }

    public List<Symbol> getSymbols() {
        return symbols;
    }
}
