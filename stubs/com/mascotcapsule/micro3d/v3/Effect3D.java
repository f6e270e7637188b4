/*
 * Stand-in for the Micro3D v3 rendering effects (light, shading), which no registry serves. The
 * stand-in Graphics3D applies none, so this holds nothing.
 */
package com.mascotcapsule.micro3d.v3;

/**
 * Effects applied when a figure is drawn.
 */
public class Effect3D {
}
