package com.obtafen.coreManager.user;

/**
 * What a CameraUserManager is built with: the application (its Context), the preferences name
 * (null: package name + ".session"), the classes the stored user and token are read back as, and
 * the links of the terms of service and privacy policy.
 */
public class UserConfig {
    private final Object application;
    private final String configName;
    private final Class<?> userClass;
    private final Class<?> userTokenClass;
    private final String termsOfServiceUrl;
    private final String privacyPolicyUrl;

    public UserConfig(Object application, String configName, Class<?> userClass, Class<?> userTokenClass,
                      String termsOfServiceUrl, String privacyPolicyUrl) {
        this.application = application;
        this.configName = configName;
        this.userClass = userClass;
        this.userTokenClass = userTokenClass;
        this.termsOfServiceUrl = termsOfServiceUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public Object getApplication() {
        return application;
    }

    public String getConfigName() {
        return configName;
    }

    /**
     * The class the stored user is read back as (the caller's T must be that class).
     */
    @SuppressWarnings("unchecked")
    public <T> Class<T> getUserClass() {
        return (Class<T>) userClass;
    }

    @SuppressWarnings("unchecked")
    public <T> Class<T> getUserTokenClass() {
        return (Class<T>) userTokenClass;
    }

    public String getTermsOfServiceUrl() {
        return termsOfServiceUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }
}
