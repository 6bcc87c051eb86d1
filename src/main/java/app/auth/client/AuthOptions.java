/*
 * Holds fixed option values for the sign-in client: a token with its issue and expiry times, a
 * name and four flags, set once by the private constructor and read through getters. Only the
 * DEFAULT instance, with every flag false and every reference null, is ever created, and
 * ConnectionFactory uses it when no options are given.
 */
package app.auth.client;

import com.google.android.gms.common.api.Api;

/**
 * 登录客户端的配置选项
 */
public final class AuthOptions implements Api.ApiOptions {


    // 数据成员
    private final String token;
    /**
     * Boxed Longs, so null stands for an unset time, as in DEFAULT.
     */
    private final Long expiresAt;
    private final Long issuedAt;
    private final String name;
    private final boolean active;
    private final boolean isVisible;
    private final boolean enabled;
    private final boolean locked;

    public static final class Builder {

    }

    static {
        new Builder();
    }

    // 默认实例Options
    public static final AuthOptions DEFAULT = new AuthOptions(false, false, null, false, null, false, null, null);

    private AuthOptions(boolean active, boolean isVisible, String name, boolean enabled, String token, boolean locked, Long expiresAt, Long issuedAt) {
        this.active = active;
        this.isVisible = isVisible;
        this.name = name;
        this.enabled = enabled;
        this.token = token;
        this.locked = locked;
        this.expiresAt = expiresAt;
        this.issuedAt = issuedAt;
    }


    // getter
    public Long getExpiresAt() {
        return expiresAt;
    }

    public String getToken() {
        return token;
    }

    public Long getIssuedAt() {
        return issuedAt;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean isLocked() {
        return locked;
    }


}
