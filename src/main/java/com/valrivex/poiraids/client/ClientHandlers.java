/*
 * Client-side entry points for two server messages. One always replaces the current screen with a
 * POIScreen. The other updates a DesignerScreen that is already open, or opens a new one only when
 * the message's open flag is set.
 */
package com.valrivex.poiraids.client;

import com.valrivex.poiraids.net.DesignerDataMsg;
import com.valrivex.poiraids.net.OpenPOIScreenMsg;

import net.minecraft.client.Minecraft;

/** Client-only handlers. */
public final class ClientHandlers {
    private ClientHandlers() {}

    public static void openScreen(OpenPOIScreenMsg msg) {
        Minecraft.getInstance().setScreen(new POIScreen(msg));
    }

    public static void openDesigner(DesignerDataMsg msg) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof DesignerScreen screen) {
            screen.update(msg);
        } else if (msg.open()) {
            mc.setScreen(new DesignerScreen(msg));
        }
    }
}
