// Stand-in for Minecraft AbstractSliderButton: a slider whose value runs from 0 to 1.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    @Override
    public String kind() {
        return "slider";
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /** Moves the handle: the value is clamped to 0..1, applied and shown. */
    public void setValue(double v) {
        double old = value;
        value = Math.max(0.0, Math.min(1.0, v));
        if (old != value) applyValue();
        updateMessage();
    }

    @Override
    public void onClick(double mx, double my) {
        setValue((mx - (getX() + 4)) / (double) (width - 8));
    }

    @Override
    public void onRelease(double mx, double my) {
        playDownSound(Minecraft.getInstance().getSoundManager());
    }
}
