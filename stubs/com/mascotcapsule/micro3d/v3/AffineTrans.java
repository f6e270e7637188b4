/*
 * Stand-in for the Micro3D v3 affine matrix, which no registry serves. A 3x4 fixed-point matrix:
 * 4096 is 1.0 in the entries and also a full turn in the angles. The rotations set the 3x3 part
 * and leave the translation column; the products treat each matrix as having a fourth row of
 * 0, 0, 0, 1.
 */
package com.mascotcapsule.micro3d.v3;

/**
 * A fixed-point affine transform.
 */
public class AffineTrans {
    public int m00;
    public int m01;
    public int m02;
    public int m03;
    public int m10;
    public int m11;
    public int m12;
    public int m13;
    public int m20;
    public int m21;
    public int m22;
    public int m23;

    /**
     * Makes this the identity.
     */
    public void setIdentity() {
        set(4096, 0, 0, 0, 0, 4096, 0, 0, 0, 0, 4096, 0);
    }

    /**
     * Sets the 3x3 part to a rotation about the x axis.
     */
    public void rotationX(final int angle) {
        final int c = cos(angle);
        final int s = sin(angle);
        setRotation(4096, 0, 0, 0, c, -s, 0, s, c);
    }

    /**
     * Sets the 3x3 part to a rotation about the y axis.
     */
    public void rotationY(final int angle) {
        final int c = cos(angle);
        final int s = sin(angle);
        setRotation(c, 0, s, 0, 4096, 0, -s, 0, c);
    }

    /**
     * Sets the 3x3 part to a rotation about the z axis.
     */
    public void rotationZ(final int angle) {
        final int c = cos(angle);
        final int s = sin(angle);
        setRotation(c, -s, 0, s, c, 0, 0, 0, 4096);
    }

    /**
     * Sets this to this times a.
     */
    public void mul(final AffineTrans a) {
        mul(this, a);
    }

    /**
     * Sets this to a times b; either may be this.
     */
    public void mul(final AffineTrans a, final AffineTrans b) {
        final int[] x = a.values();
        final int[] y = b.values();
        final int[] r = new int[12];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                long sum = 0;
                for (int k = 0; k < 3; k++) {
                    sum += (long) x[i * 4 + k] * y[k * 4 + j];
                }
                r[i * 4 + j] = (int) (sum >> 12) + (j == 3 ? x[i * 4 + 3] : 0);
            }
        }
        set(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10], r[11]);
    }

    /**
     * Sets all twelve entries, row by row.
     */
    public void set(final int a00, final int a01, final int a02, final int a03, final int a10,
            final int a11, final int a12, final int a13, final int a20, final int a21,
            final int a22, final int a23) {
        setRotation(a00, a01, a02, a10, a11, a12, a20, a21, a22);
        this.m03 = a03;
        this.m13 = a13;
        this.m23 = a23;
    }

    /**
     * Sets the 3x3 part, row by row.
     */
    private void setRotation(final int a00, final int a01, final int a02, final int a10,
            final int a11, final int a12, final int a20, final int a21, final int a22) {
        this.m00 = a00;
        this.m01 = a01;
        this.m02 = a02;
        this.m10 = a10;
        this.m11 = a11;
        this.m12 = a12;
        this.m20 = a20;
        this.m21 = a21;
        this.m22 = a22;
    }

    /**
     * @return The twelve entries, row by row.
     */
    private int[] values() {
        return new int[] {this.m00, this.m01, this.m02, this.m03, this.m10, this.m11, this.m12,
            this.m13, this.m20, this.m21, this.m22, this.m23};
    }

    /**
     * @return The sine of a fixed-point angle, 4096 = 1.0.
     */
    private static int sin(final int angle) {
        return (int) Math.floor(Math.sin(angle * Math.PI / 2048) * 4096 + 0.5);
    }

    /**
     * @return The cosine of a fixed-point angle, 4096 = 1.0.
     */
    private static int cos(final int angle) {
        return (int) Math.floor(Math.cos(angle * Math.PI / 2048) * 4096 + 0.5);
    }
}
