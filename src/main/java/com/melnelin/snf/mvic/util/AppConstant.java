package com.melnelin.snf.mvic.util;

public class AppConstant {
    /**
     * Picked anew on each launch, 0..4.
     */
    public static int ADPOSITION;
}
