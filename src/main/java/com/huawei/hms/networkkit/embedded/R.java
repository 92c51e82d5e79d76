package com.huawei.hms.networkkit.embedded;

/**
 * Embedded resource
 */
public final class R {

    private R() {
    }

    public static final class string {

        public static final int aimodule_exclude_domain = 0x7F0900F8;

        public static final int networkkit_httpdns_domain = 0x7F09026C;

        public static final int spec_ip_0 = 0x7F090280;

        public static final int spec_ip_1 = 0x7F090281;

        public static final int spec_ip_2 = 0x7F090282;

        private string() {
        }
    }

    public static final class array {

        public static final int huawei_module_network_services = 0x7F100000;

        private array() {
        }
    }
}
