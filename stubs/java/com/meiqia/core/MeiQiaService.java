// Stand-in for the customer-service chat SDK's com.meiqia.core.MeiQiaService. Only its static debug
// switch `a` is used (read by com.meiqia.core.a.f to decide whether to log); it stays off.
package com.meiqia.core;

public class MeiQiaService {

    public static boolean a = false;

    private MeiQiaService() {
    }
}
