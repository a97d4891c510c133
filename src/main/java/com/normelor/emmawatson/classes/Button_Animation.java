package com.normelor.emmawatson.classes;

import android.view.animation.Interpolator;

/**
 * a bounce: a cosine of the given frequency whose swing dies away with the given amplitude
 */
public class Button_Animation implements Interpolator {
    private double amplitude;
    private double frequency;

    public Button_Animation(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
