package com.zalredor.plant.bean;

/**
 * Result of upgradeVersion; upgradeVersionObj is null when there is no newer version.
 */
public class UpgradeConfig {

    private UpgradeVersionObjBean upgradeVersionObj;

    public UpgradeVersionObjBean getUpgradeVersionObj() {
        return upgradeVersionObj;
    }

    /**
     * The newest version: version is its version code.
     */
    public static class UpgradeVersionObjBean {

        private int version;
        private String versionName;
        private String versionFeature;
        private boolean forceUpgrade;
        private String downloadUrl;

        public int getVersion() {
            return version;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getVersionFeature() {
            return versionFeature;
        }

        public boolean isForceUpgrade() {
            return forceUpgrade;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
