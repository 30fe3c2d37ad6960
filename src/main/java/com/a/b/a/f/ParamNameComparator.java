/*
 * Orders name/value pairs by name with String.compareTo, so ordering is case-sensitive.
 */
package com.a.b.a.f;

import java.util.Comparator;

import org.apache.http.NameValuePair;

class ParamNameComparator implements Comparator<NameValuePair> {
    public int compare(NameValuePair param1, NameValuePair param2) {
        return param1.getName().compareTo(param2.getName());
    }
}
