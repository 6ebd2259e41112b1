/*
 * Holds a payment setup (token, sign, nonce, timestamp, channel, package list and an enabled flag)
 * both in plain form and in a form encoded by StringCodec. The Builder collects the plain values,
 * and the constructor that takes it encodes each one. An instance with only its encoded fields set
 * gets plain values back lazily: each getter decodes the encoded field when the plain one is empty
 * and caches the result. Only enabled and the encoded fields carry ConfigField annotations.
 */
package unnamed;

import android.text.TextUtils;

@unnamed.ConfigTag(name = "a")
public final class PayConfig {
    public String token;
    @unnamed.ConfigField(name = "a6", type = 2)
    public int enabled = 1;
    @unnamed.ConfigField(name = "a2", type = 6)
    public String encryptedSign; // 加密签名
    @unnamed.ConfigField(name = "a1", type = 6)
    public String encryptedNonce; // 加密随机数
    @unnamed.ConfigField(name = "a3", type = 6)
    public String encryptedTimestamp; // 加密时间
    @unnamed.ConfigField(name = "a4", type = 6)
    public String encryptedPackages; // 加密包名
    @unnamed.ConfigField(name = "a5", type = 6)
    public String encryptedChannel; // 加密渠道

    public String sign;
    public String nonce;
    public String timestamp;
    public String channel;
    public String[] packages = null;

    public PayConfig() {
    }

    public PayConfig(Builder builder) {
        token = builder.token;
        sign = builder.sign;
        nonce = builder.nonce;
        timestamp = builder.timestamp;
        enabled = builder.enabled ? 1 : 0;
        channel = builder.channel;
        packages = builder.packages;

        // encrypt
        encryptedSign = StringCodec.encode(sign);
        encryptedNonce = StringCodec.encode(nonce);
        encryptedTimestamp = StringCodec.encode(timestamp);
        // The package array is joined into one string before encoding; see joinPackages.
        encryptedPackages = StringCodec.encode(joinPackages(packages));
        encryptedChannel = StringCodec.encode(channel);
    }

    public final String getToken() {
        return token;
    }

    public final String getSign() {
        if (TextUtils.isEmpty(sign) && !TextUtils.isEmpty(encryptedSign)) {
            sign = StringCodec.decode(encryptedSign);
        }
        return sign;
    }

    public final String getNonce() {
        if (TextUtils.isEmpty(nonce) && !TextUtils.isEmpty(encryptedNonce)) {
            nonce = StringCodec.decode(encryptedNonce);
        }
        return nonce;
    }

    public final String getTimestamp() {
        if (TextUtils.isEmpty(timestamp) && !TextUtils.isEmpty(encryptedTimestamp)) {
            timestamp = StringCodec.decode(encryptedTimestamp);
        }
        return timestamp;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled ? 1 : 0;
    }

    public final boolean isEnabled() {
        return enabled == 1;
    }

    public final String[] getPackages() {
        if ((packages == null || packages.length == 0) && !TextUtils.isEmpty(encryptedPackages)) {
            packages = splitPackages(StringCodec.decode(encryptedPackages));
        }
        // Returns a copy, so callers cannot alter the cached array.
        return packages.clone();
    }

    public final String getChannel() {
        if (TextUtils.isEmpty(channel) && !TextUtils.isEmpty(encryptedChannel)) {
            channel = StringCodec.decode(encryptedChannel);
        }
        // Falls back to "standard", the Builder's default, when neither form holds a channel.
        if (TextUtils.isEmpty(channel)) {
            channel = "standard";
        }
        return channel;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        if (o == null) {
            result = false;
        } else if (o == this) {
            result = true;
        } else if (this.getClass() == o.getClass()) {
            try {
                PayConfig other = (PayConfig) o;
                // Compares the raw fields rather than the getters, so values that are only encoded
                // are not decoded here. Any exception, such as one from a null field, yields
                // false.
                if (nonce.equals(other.nonce) && token.equals(other.token)
                        && sign.equals(other.sign)) {
                    result = true;
                }
            } catch (Throwable e) {
            }
        }
        return result;
    }

    /**
     * Hashes the fields equals compares, so equal configs hash alike.
     */
    @Override
    public final int hashCode() {
        return java.util.Objects.hash(nonce, token, sign);
    }

    /**
     * Appends a semicolon after every entry: {"a.b", "c.d"} becomes "a.b;c.d;", and an empty array
     * becomes an empty string.
     */
    public static String joinPackages(String[] packages) {
        if (packages == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (String pkg : packages) {
                sb.append(pkg).append(";");
            }
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String[] splitPackages(String packages) {
        try {
            // String.split drops trailing empty strings, so "a.b;c.d;" comes back as {"a.b",
            // "c.d"}. A null input is caught and gives null.
            return packages.split(";");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final class Builder {
        public String token;
        public String sign;
        public String nonce;
        public String timestamp;
        public boolean enabled = true;
        public String channel = "standard";
        public String[] packages = null;

        /**
         * sign starts equal to token until setSign replaces it; enabled defaults to true and
         * channel to "standard".
         */
        public Builder(String nonce, String token, String timestamp) {
            this.token = token;
            this.sign = token;
            this.timestamp = timestamp;
            this.nonce = nonce;
        }

        public final Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        /**
         * A null array is ignored and the previous value is kept; otherwise a copy is stored.
         */
        public final Builder setPackages(String[] packages) {
            if (packages != null) {
                this.packages = packages.clone();
            }
            return this;
        }

        public final PayConfig build() throws ConfigException {
            // Packages are the one required value: without setPackages, build always throws
            // ConfigException.
            if (packages == null) {
                throw new ConfigException("sdk packages is null");
            }
            return new PayConfig(this);
        }
    }
}
