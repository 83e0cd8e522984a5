/*
 * Swaps the chat input's plug-in list for exactly two entries, local image then camera, each built
 * with the targetId given at construction. The conversation type is ignored, so every type gets
 * the same pair.
 */
package com.welnora.qp.im;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天底部导航栏：图片和拍照
 */
public class MyExtensionModule extends DefaultExtensionModule {
    private String targetId;

    public MyExtensionModule(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new LocalImagePlugin(targetId));
        pluginModules.add(new CameraPlugin(targetId));
        return pluginModules;
    }
}
