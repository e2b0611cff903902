/*
 * Holds seven int constants, s1 to s7, with consecutive values; nothing in this file reads them.
 */
package com.google.android.gms.ads.d;

public final class a_2 {
    public static final int s1 = 2131361810;
    public static final int s2 = 2131361811;
    public static final int s3 = 2131361812;
    public static final int s4 = 2131361813;
    public static final int s5 = 2131361814;
    public static final int s6 = 2131361815;
    public static final int s7 = 2131361816;
}
