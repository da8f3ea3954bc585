package kr.co.soldera.metamark;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Generated from the manifest. Change the permission name there, not in this constant.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="kr.co.soldera.metamark.permission.C2D_MESSAGE";
    }
}
