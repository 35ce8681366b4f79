// Stand-in for the Pangle ad SDK (an ad network, not rebuilt): the scene an ad is shown in.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
