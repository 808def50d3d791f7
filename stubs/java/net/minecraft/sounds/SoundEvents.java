// Stand-in for Minecraft SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = new SoundEvent("ui.toast.challenge_complete");
    public static final SoundEvent WARDEN_EMERGE = new SoundEvent("entity.warden.emerge");
    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent("ui.button.click");

    private SoundEvents() {}
}
