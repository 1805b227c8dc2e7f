/*
 * Builds a readable English message for a native solve condition: the condition's type picks a
 * message template, which is then filled from the condition's context array. Most cases format
 * each context element in turn through appendFormattedArray. Attribute-parameter cases read
 * dictionaries through appendDictionaryMessages, and facility and incident cost cases read an
 * index and a list through appendIntAndListMessages. A few cases use only the travel mode's
 * attribute names or fixed text. The context array is disposed once the message is built, and any
 * unlisted type yields a generic message.
 */
package com.esri.arcgisruntime.internal.m.networkanalysis;

import com.esri.arcgisruntime.internal.jni.CoreArray;
import com.esri.arcgisruntime.internal.jni.CoreDictionary;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreSolveCondition;
import com.esri.arcgisruntime.internal.jni.CoreTravelMode;
import com.esri.arcgisruntime.internal.util.ValueConverter;
import com.esri.arcgisruntime.tasks.networkanalysis.AttributeParameterValue;

import java.util.List;

public final class SolveConditionMessages {

  /**
   * The travel mode is dereferenced only in the invalid impedance and invalid directions time
   * attribute cases; no other case reads it. When a case formats several context elements, their
   * messages are joined with no separator.
   */
  static String describeSolveCondition(CoreSolveCondition solveCondition, CoreTravelMode travelMode) {
    StringBuilder solveConditionMessageBuilder = new StringBuilder();
    // This may be null, and each helper below handles that by formatting empty strings into the
    // template.
    CoreArray conditionContext = solveCondition.getValues();

    switch (solveCondition.getType()) {
    case INSUFFICIENTNUMBEROFSTOPS: {
      solveConditionMessageBuilder.append("Insufficient number of stops.");
      break;
    }
    case STOPUNLOCATED: {
      // A context of [3, 7] appends "Stop 3 was not located.Stop 7 was not located.", while a null
      // context gives the template with an empty stop value.
      appendFormattedArray(solveConditionMessageBuilder, "Stop %s was not located.", conditionContext);
      break;
    }
    case STOPLOCATEDONNONTRAVERSABLEELEMENT: {
      appendFormattedArray(solveConditionMessageBuilder, "Stop %s is located on a non traversable element.",
          conditionContext);
      break;
    }
    case STOPLOCATEDONSOFTRESTRICTEDELEMENT: {
      appendFormattedArray(solveConditionMessageBuilder, "Stop %s is located on a soft restricted element.",
          conditionContext);
      break;
    }
    case POINTBARRIERUNLOCATED: {
      appendFormattedArray(solveConditionMessageBuilder, "Point barrer %s was not located.", conditionContext);
      break;
    }
    case POINTBARRIERINVALIDADDEDCOSTATTRIBUTENAME: {
      appendFormattedArray(solveConditionMessageBuilder, "Point barrier %s has invalid added cost attribute name.",
          conditionContext);
      break;
    }
    case LINEBARRIERINVALIDSCALEDCOSTATTRIBUTENAME: {
      appendFormattedArray(solveConditionMessageBuilder, "Line barrier %s has invalid scaled cost attribute name.",
          conditionContext);
      break;
    }
    case LINEBARRIERDOESNOTCOVERANYNETWORKELEMENTS: {
      appendFormattedArray(solveConditionMessageBuilder, "Line barrier %s does not cover any network elements.",
          conditionContext);
      break;
    }
    case POLYGONBARRIERINVALIDSCALEDCOSTATTRIBUTENAME: {
      appendFormattedArray(solveConditionMessageBuilder, "Polygon barrier %s has invalid scaled cost attribute name.",
          conditionContext);
      break;
    }
    case POLYGONBARRIERDOESNOTCOVERANYNETWORKELEMENTS: {
      appendFormattedArray(solveConditionMessageBuilder, "Polygon barrier %s does not cover any network elements.",
          conditionContext);
      break;
    }
    case INVALIDIMPEDANCEATTRIBUTE: {
      // The name comes from the travel mode, not from the context array.
      solveConditionMessageBuilder.append(String.format("'%s' is an invalid impedance attribute.",
          travelMode.getImpedanceAttributeName()));
      break;
    }
    case INVALIDRESTRICTIONATTRIBUTE: {
      appendFormattedArray(solveConditionMessageBuilder, "'%s' restriction attribute is invalid.", conditionContext);
      break;
    }
    case INVALIDACCUMULATEATTRIBUTE: {
      appendFormattedArray(solveConditionMessageBuilder, "'%s' accumulate attribute is invalid.", conditionContext);
      break;
    }
    case INVALIDDIRECTIONSTIMEATTRIBUTE: {
      solveConditionMessageBuilder.append(String.format("'%s' is an invalid directions time attribute.",
          travelMode.getTimeAttributeName()));
      break;
    }
    case INVALIDDIRECTIONSDISTANCEATTRIBUTE: {
      solveConditionMessageBuilder.append("Directions distance attribute is invalid.");
      break;
    }
    case INVALIDATTRIBUTEPARAMETERSATTRIBUTENAME: {
      // Only the first context element is read. It must convert to an AttributeParameterValue, and
      // its attribute name fills the message.
      AttributeParameterValue invalidAttributeParameterValue = (AttributeParameterValue) ValueConverter
          .toJavaValue(conditionContext.at(0));
      solveConditionMessageBuilder.append(String.format("Invalid attribute parameter attribute name %s.",
          invalidAttributeParameterValue.getAttributeName()));
      break;
    }
    case INVALIDATTRIBUTEPARAMETERSPARAMETERNAME: {
      // This uses the same first-element conversion as the case above but reports the parameter
      // name instead.
      AttributeParameterValue invalidAttributeParameterValue = (AttributeParameterValue) ValueConverter
          .toJavaValue(conditionContext.at(0));
      solveConditionMessageBuilder.append(String.format("Invalid attribute parameter parameter name %s.",
          invalidAttributeParameterValue.getParameterName()));
      break;
    }
    case INVALIDATTRIBUTEPARAMETERSVALUETYPE: {
      // Passing false makes each dictionary fill both placeholders: its first key gives the
      // attribute and that key's value gives the parameter.
      appendDictionaryMessages(solveConditionMessageBuilder, "Invalid value type for attribute %s parameter %s.",
          conditionContext, false);
      break;
    }
    case INVALIDATTRIBUTEPARAMETERSRESTRICTIONUSAGEVALUE: {
      appendDictionaryMessages(solveConditionMessageBuilder,
          "Invalid restriction usage value for attribute %s parameter %s.", conditionContext, false);
      break;
    }
    case NEUTRALATTRIBUTEPARAMETERSRESTRICTIONUSAGEVALUE: {
      appendDictionaryMessages(solveConditionMessageBuilder,
          "Neutral restriction usage value for attribute %s parameter %s.", conditionContext, false);
      break;
    }
    case TRAVERSEDSOFTRESTRICTEDELEMENTS: {
      appendFormattedArray(solveConditionMessageBuilder, "Soft restricted element %s was traversed.", conditionContext);
      break;
    }
    case NETWORKHASNOHIERARCHYATTRIBUTE: {
      solveConditionMessageBuilder.append(
          "The network does not have a hierarchy attribute for performing hierarchical route planning.");
      break;
    }
    case NOPATHFOUNDBETWEENSTOPS: {
      // The first two context elements are read as the stop pair. Because the template uses %d,
      // both must convert to integral Java types; for example, [2, 5] gives "(2, 5)".
      solveConditionMessageBuilder.append(String
          .format("No path can be found between a given pair of stops (%d, %d).",
              ValueConverter.toJavaValue(conditionContext.at(0)),
              ValueConverter.toJavaValue(conditionContext.at(1))));
      break;
    }
    case UNDEFINEDINPUTSPATIALREFERENCE: {
      solveConditionMessageBuilder.append("The input spatial reference is undefined.");
      break;
    }
    case UNDEFINEDOUTPUTSPATIALREFERENCE: {
      solveConditionMessageBuilder.append("The output spatial reference is undefined.");
      break;
    }
    case INVALIDDIRECTIONSSTYLE: {
      solveConditionMessageBuilder.append("The directions style is invalid.");
      break;
    }
    case INVALIDDIRECTIONSLANGUAGE: {
      solveConditionMessageBuilder.append("The directions language is invalid.");
      break;
    }
    case DIRECTIONSTIMEANDIMPEDANCEATTRIBUTEMISMATCH: {
      solveConditionMessageBuilder.append("Directions time and distance attributes do not match.");
      break;
    }
    case INVALIDDIRECTIONSROADCLASSATTRIBUTE: {
      solveConditionMessageBuilder.append("The directions road class attribute is invalid.");
      break;
    }
    case STARTTIMEISBEFOREUNIXEPOCH: {
      solveConditionMessageBuilder.append("Specified start time occurs before January 1, 1970.");
      break;
    }
    case STOPTIMEWINDOWSTARTSBEFOREUNIXEPOCH: {
      // This uses the same per-element formatting as the stop cases above, producing one sentence
      // for each context element.
      appendFormattedArray(solveConditionMessageBuilder, "Stop %s has a time window that starts before January 1, 1970.", conditionContext);
      break;
    }
    case STOPTIMEWINDOWISINVERTED: {
      appendFormattedArray(solveConditionMessageBuilder, "Stop %s has a time window end that occurs before its time window start.", conditionContext);
      break;
    }
    case WALKINGMODEROUTETOOLARGE: {
      solveConditionMessageBuilder.append("The walking mode route is too large.");
      break;
    }
    case INSUFFICIENTNUMBEROFFACILITIES: {
      solveConditionMessageBuilder.append("At least 1 facility is required to solve a route.");
      break;
    }
    case FACILITYHASNULLGEOMETRY: {
      // Each context element fills the brackets, so a context of [0] gives "Facility[0] has a null
      // geometry."
      appendFormattedArray(solveConditionMessageBuilder, "Facility[%s] has a null geometry.", conditionContext);
      break;
    }
    case FACILITYHASINVALIDADDEDCOSTATTRIBUTENAME: {
      // A context of [4, [CostA, CostB]] gives "Facility[4] has invalid added cost attribute
      // name(s): [CostA, CostB].", with the bracketed part coming from the list's toString.
      appendIntAndListMessages(solveConditionMessageBuilder, "Facility[%s] has invalid added cost attribute name(s): %s.", conditionContext);
      break;
    }
    case FACILITYHASNEGATIVEADDEDCOSTATTRIBUTE: {
      appendIntAndListMessages(solveConditionMessageBuilder, "Facility[%s] has negative added cost(s): %s.", conditionContext);
      break;
    }
    case FACILITYHASINVALIDIMPEDANCECUTOFF: {
      appendFormattedArray(solveConditionMessageBuilder, "Facility[%s] has invalid impedance cutoff.", conditionContext);
      break;
    }
    case INSUFFICIENTNUMBEROFINCIDENTS: {
      solveConditionMessageBuilder.append("At least 1 incident is required to solve a route.");
      break;
    }
    case INCIDENTHASNULLGEOMETRY: {
      appendFormattedArray(solveConditionMessageBuilder, "Incident[%s] has a null geometry.", conditionContext);
      break;
    }
    case INCIDENTHASINVALIDADDEDCOSTATTRIBUTENAME: {
      // Incidents use the same index-and-list layout as the facility cases above.
      appendIntAndListMessages(solveConditionMessageBuilder, "Incident[%s] has invalid added cost attribute name(s): %s.", conditionContext);
      break;
    }
    case INCIDENTHASNEGATIVEADDEDCOSTATTRIBUTE: {
      appendIntAndListMessages(solveConditionMessageBuilder, "Incident[%s] has negative added cost(s): %s.", conditionContext);
      break;
    }
    case INVALIDTARGETFACILITYCOUNT: {
      // Each context element fills the incident brackets, one message per element.
      appendFormattedArray(solveConditionMessageBuilder, "Incident[%s] less than 1 target facility count.", conditionContext);
      break;
    }
    case INCIDENTHASINVALIDIMPEDANCECUTOFF: {
      appendFormattedArray(solveConditionMessageBuilder, "Incident[%s] invalid impedance cutoff.", conditionContext);
      break;
    }
    case INVALIDDEFAULTIMPEDANCECUTOFF: {
      solveConditionMessageBuilder.append("Invalid default impedance cutoff.");
      break;
    }
    case INVALIDDEFAULTTARGETFACILITYCOUNT: {
      solveConditionMessageBuilder.append("Invalid default target facility count.");
      break;
    }
    case TRAVELMODEHASBEENSETTODEFAULT: {
      solveConditionMessageBuilder.append("Travel mode has been set to default.");
      break;
    }
    case TIMEWINDOWSTARTDATEWASCHANGED: {
      appendFormattedArray(solveConditionMessageBuilder, "Time window's date replaced to start time date for stop: %s.", conditionContext);
      break;
    }
    case UNSUPPORTEDSTOPTYPE: {
      appendFormattedArray(solveConditionMessageBuilder, "Stop[%s] has invalid type.", conditionContext);
      break;
    }
    case INVALIDPOLYGONBUFFERDISTANCE: {
      solveConditionMessageBuilder.append("Invalid polygon buffer distance.");
      break;
    }
    case POLYLINESCANNOTBERETURNED: {
      solveConditionMessageBuilder.append("Polylines cannot be returned.");
      break;
    }
    case ROUTESTARTSORENDSONWAYPOINT: {
      solveConditionMessageBuilder.append("Route starts or ends on a waypoint.");
      break;
    }
    case WAYPOINTSANDRESTBREAKSFORBIDDENREORDERING: {
      solveConditionMessageBuilder.append("Reordering stops (Traveling Salesman Problem) is not supported when the collection of stops contains waypoints or rest breaks.");
      break;
    }
    case WAYPOINTHASTIMEWINDOWS: {
      appendFormattedArray(solveConditionMessageBuilder, "The waypoint[%s] contains time windows.", conditionContext);
      break;
    }
    case WAYPOINTHASADDEDCOSTATTRIBUTE: {
      appendFormattedArray(solveConditionMessageBuilder, "The waypoint[%s] contains added cost attribute.", conditionContext);
      break;
    }
    // Any type not listed above falls back to fixed text instead of failing.
    default: {
      solveConditionMessageBuilder.append("Unknown condition.");
      break;
    }
    }

    // The context is disposed after every case, including cases that never read it. The null check
    // covers conditions that have no values.
    if (conditionContext != null) {
      conditionContext.dispose();
    }

    return solveConditionMessageBuilder.toString();
  }

  // Appends one formatted message per element of the condition context.
  private static void appendFormattedArray(StringBuilder builder, String formatString, CoreArray
      conditionContext) {
    // A null context still yields one message with an empty placeholder, while an empty array
    // yields no message at all.
    if (conditionContext == null) {
      builder.append(String.format(formatString, ""));
    } else {
      for (int i = 0; i < conditionContext.size(); i++) {
        CoreElement coreElement = conditionContext.at(i);
        // The converted value is concatenated with "", so a null value prints as "null" and any
        // other value prints as its toString.
        Object elementValue = ValueConverter.toJavaValue(coreElement);
        builder.append(String.format(formatString, "" + elementValue));
      }
    }
  }

  // Each context element holds a dictionary; its first key and that key's value fill the placeholders.
  private static void appendDictionaryMessages(StringBuilder builder, String formatString, CoreArray
      conditionContext, boolean hasExtraArgument) {
    // With no context, both placeholders are filled with empty strings.
    if (conditionContext == null) {
      builder.append(String.format(formatString, "", ""));
    } else {
      for (int i = 0; i < conditionContext.size(); i++) {
        CoreElement dictionaryRepElement = conditionContext.at(i);
        // Each array element carries a dictionary handle, which is wrapped as a CoreDictionary so
        // its entries can be read.
        CoreDictionary coreDictionary = CoreDictionary.createFromHandle(dictionaryRepElement.getDictionaryHandle());
        CoreArray keys = coreDictionary.getKeys();
        // Only the first key is read, and any further entries in the dictionary are ignored.
        CoreElement keyElement = keys.at(0);
        // Every caller in this file passes false, so the else branch is the one taken; the true
        // branch supplies only the key to the format.
        if (hasExtraArgument) {
          builder.append(String.format(formatString, keyElement.getString()));
        } else {
          CoreElement valueElement = coreDictionary.get(keyElement);
          builder.append(String.format(formatString, keyElement.getString(), valueElement.getString()));
          // Elements taken from the dictionary are disposed after each message; its key array
          // and the dictionary itself are disposed after its key.
          valueElement.dispose();
        }
        keyElement.dispose();
        keys.dispose();
        coreDictionary.dispose();
      }
    }
  }

  // The context holds an index followed by a list of values.
  private static void appendIntAndListMessages(StringBuilder builder, String formatString, CoreArray
      conditionContext) {
    if (conditionContext == null) {
      builder.append(String.format(formatString, "", ""));
    } else {
      // The cast unboxes, so the first element must convert to an Integer; it fills the first
      // placeholder.
      int firstArgument = (int) ValueConverter.toJavaValue(conditionContext.at(0));
      // The second element is expected to convert to a List. A null result leaves the second
      // placeholder empty; otherwise List.toString supplies text such as "[1.5, 2.0]".
      List<Object> secondValue = (List<Object>) ValueConverter.toJavaValue(conditionContext.at(1));
      String secondArgument = "";
      if (secondValue != null) {
        secondArgument = secondValue.toString();
      }
      builder.append(String.format(formatString, "" + firstArgument, secondArgument));
    }
  }
}
