package norrovan.pki.ParhamKish.fragments;

import org.json.JSONArray;

/**
 * Runnable holding twenty-nine captured values; run passes them unchanged, in field order f$0 to
 * f$28, to ProfileFragment$2._lambda$PMV5VodTRGapXKuibOsHlmEZuSc.
 */
public final class _$$Lambda$ProfileFragment$2$PMV5VodTRGapXKuibOsHlmEZuSc implements Runnable {
    private final ProfileFragment$2 f$0;
    private final long f$1;
    private final String f$2;
    private final String f$3;
    private final String f$4;
    private final String f$5;
    private final String f$6;
    private final boolean f$7;
    private final boolean f$8;
    private final String f$9;
    private final int f$10;
    private final int f$11;
    private final int f$12;
    private final String f$13;
    private final int f$14;
    private final int f$15;
    private final int f$16;
    private final int f$17;
    private final int f$18;
    private final int f$19;
    private final int f$20;
    private final JSONArray f$21;
    private final JSONArray f$22;
    private final JSONArray f$23;
    private final JSONArray f$24;
    private final JSONArray f$25;
    private final JSONArray f$26;
    private final JSONArray f$27;
    private final JSONArray f$28;

    /**
     * Constructor argument order must match the field order. run passes the fields back by
     * position, so swapping two arguments of the same type, such as two int or two JSONArray
     * values, still compiles but hands them to the wrong parameters.
     */
    public _$$Lambda$ProfileFragment$2$PMV5VodTRGapXKuibOsHlmEZuSc(ProfileFragment$2 profileFragment$2, long j, String str, String str2, String str3, String str4, String str5, boolean z, boolean z2, String str6, int i, int i2, int i3, String str7, int i4, int i5, int i6, int i7, int i8, int i9, int i10, JSONArray jSONArray, JSONArray jSONArray2, JSONArray jSONArray3, JSONArray jSONArray4, JSONArray jSONArray5, JSONArray jSONArray6, JSONArray jSONArray7, JSONArray jSONArray8) {
        this.f$0 = profileFragment$2;
        this.f$1 = j;
        this.f$2 = str;
        this.f$3 = str2;
        this.f$4 = str3;
        this.f$5 = str4;
        this.f$6 = str5;
        this.f$7 = z;
        this.f$8 = z2;
        this.f$9 = str6;
        this.f$10 = i;
        this.f$11 = i2;
        this.f$12 = i3;
        this.f$13 = str7;
        this.f$14 = i4;
        this.f$15 = i5;
        this.f$16 = i6;
        this.f$17 = i7;
        this.f$18 = i8;
        this.f$19 = i9;
        this.f$20 = i10;
        this.f$21 = jSONArray;
        this.f$22 = jSONArray2;
        this.f$23 = jSONArray3;
        this.f$24 = jSONArray4;
        this.f$25 = jSONArray5;
        this.f$26 = jSONArray6;
        this.f$27 = jSONArray7;
        this.f$28 = jSONArray8;
    }

    @Override
    public final void run() {
        // The fields are final, so every run passes the same references. A JSONArray changed
        // elsewhere after construction is passed in its changed state.
        ProfileFragment$2._lambda$PMV5VodTRGapXKuibOsHlmEZuSc(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15, this.f$16, this.f$17, this.f$18, this.f$19, this.f$20, this.f$21, this.f$22, this.f$23, this.f$24, this.f$25, this.f$26, this.f$27, this.f$28);
    }
}
