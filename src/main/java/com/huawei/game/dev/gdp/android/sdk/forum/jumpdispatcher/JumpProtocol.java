/*
 * Carries the target key, mode type, source and extra key for one page jump; it is Serializable,
 * so the whole object can travel as an Intent extra and be read back with getSerializable.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.jumpdispatcher;

import java.io.Serializable;

/**
 * 跳转协议，经Intent传入PgsMomentMainActivity后分发到目标页面
 */
public class JumpProtocol implements Serializable {
    /**
     * 模式类型，默认值1
     */
    private int type = 1;

    /**
     * 目标页面的注册键
     */
    private String uri;

    /**
     * 来源
     */
    private String source;

    /**
     * intent承载的key，为空时使用"_protocol"
     */
    private String intentExtraKey;

    public String getIntentExtraKey() {
        return intentExtraKey;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Defaults to 1; PgsMomentMainActivity copies it into PgsMomentCache as the mode before
     * dispatching.
     */
    public int getType() {
        return type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSource() {
        return source;
    }

    public String getUri() {
        return uri;
    }
}
