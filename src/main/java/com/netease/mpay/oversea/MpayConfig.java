/*
 * Holds the language choices a game can pick. Each GameLanguage carries a language code and a
 * country code, and builds from them the Locale in which the SDK's strings are read.
 */
package com.netease.mpay.oversea;

import java.util.Locale;

public class MpayConfig {
    /**
     * The languages the SDK's texts come in; each names the locale its strings are read in.
     */
    public enum GameLanguage {
        ZH_CN("zh", "CN"), ZH_HK("zh", "HK"), ZH_TW("zh", "TW"), EN("en", ""), JA("ja", ""), KO("ko", ""),
        PT("pt", ""), RU("ru", ""), DE("de", ""), ES("es", ""), TH("th", "");

        private final String language;
        private final String country;

        GameLanguage(String language, String country) {
            this.language = language;
            this.country = country;
        }

        /**
         * Builds a new Locale on every call. An empty country, as for EN, gives a language-only
         * locale such as "en".
         */
        public Locale getLocale() {
            return new Locale(language, country);
        }
    }
}
