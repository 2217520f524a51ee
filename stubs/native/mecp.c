/*
 * Stand-in for the native MECP verifier library (libmecp). The Java layer only loads it; the
 * verifier's entry points are the MecpVerifyJni stand-in in stubs/, which refuses every
 * signature and permission check. Built into target/native by the Maven build.
 */
int mecp_stand_in_loaded(void) {
    return 1;
}
