/*
 * Declares the package's custom ngpush permission name as a compile-time string constant.
 */
package com.tencent.tmgp.stzb;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String ngpush = "com.tencent.tmgp.stzb.permission.ngpush";
    }
}
