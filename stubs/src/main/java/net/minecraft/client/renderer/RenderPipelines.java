// Stand-in for Minecraft's RenderPipelines: pipelines are only named, since nothing is rasterised.
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public static final String GUI_TEXTURED = "gui_textured";

    private RenderPipelines() {}
}
