package com.zalredor.plant.bean;

import java.util.List;

/**
 * One system parameter (querySystemParam) as a key and its value, e.g. "withdrawAmountLimit"
 * (minimum withdrawal in yuan) and "coinDeduct" (coins per yuan).
 */
public class ConfigurationBean {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value as an int; 0 when it is missing or not a number.
     */
    public int getIntegerValue() {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The parameter with this key from the list. Never null: a missing list or key gives an
     * empty parameter whose value reads as 0.
     */
    public static ConfigurationBean getConfiguration(List<ConfigurationBean> list, String key) {
        if (list != null) {
            for (ConfigurationBean bean : list) {
                if (bean != null && key.equals(bean.key)) {
                    return bean;
                }
            }
        }
        ConfigurationBean empty = new ConfigurationBean();
        empty.key = key;
        return empty;
    }
}
