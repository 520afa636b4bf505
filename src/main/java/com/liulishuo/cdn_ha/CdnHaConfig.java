/*
 * Supplies two fixed endpoint URLs through a singleton: getConfigUrl returns defaultConfigUrl, and
 * getCdnUrl returns configUrl. Static initialization first runs the field initializers, then the
 * static block creates INSTANCE and assigns the same two values again. The private constructor
 * makes INSTANCE the only instance.
 */
package com.liulishuo.cdn_ha;

public interface CdnHaConfig {

    public String getConfigUrl();

    public String getCdnUrl();


    public static final class CdnHaConfigImpl implements CdnHaConfig{

        private static String defaultConfigUrl = "https://cdn-config.example/cdn_ha/production/config";
        private static String configUrl = "https://api.example/api/v1/ncc/cdn";
        public static final CdnHaConfig.CdnHaConfigImpl INSTANCE;


        @Override
        public String getConfigUrl() {
            return defaultConfigUrl;
        }

        @Override
        public String getCdnUrl() {
            return configUrl;
        }

        private CdnHaConfigImpl() {
        }

        static {
            INSTANCE = new CdnHaConfig.CdnHaConfigImpl();
            defaultConfigUrl = "https://cdn-config.example/cdn_ha/production/config";
            configUrl = "https://api.example/api/v1/ncc/cdn";
        }
    }

}
