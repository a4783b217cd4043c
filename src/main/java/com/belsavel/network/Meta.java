/*
 * Plain holder for a response's meta object, filled by Gson from JSON keys matching its field
 * names.
 */
package com.belsavel.network;

public class Meta {
    public String debug;
    public String errorType;
    public String nextUrl;
    public int code;
    public String errorMessage;
}
