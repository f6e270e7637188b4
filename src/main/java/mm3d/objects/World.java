/*
 * The objects of a 3D scene. Each frame the scene updates and then renders every active object;
 * an object is placed and made active with its setActive(true, xy).
 */
package mm3d.objects;

import com.mascotcapsule.micro3d.v3.Graphics3D;

import mm3d.Object3D;

/**
 * The objects of a scene.
 */
public final class World {
    /**
     * All objects, active or not.
     */
    public final Object3D[] objects;

    public World(final Object3D[] objects) {
        this.objects = objects;
    }

    /**
     * Updates each active object.
     *
     * @param time
     *            The frame's length in ms.
     */
    public void update(final int time) {
        for (int i = 0; i < this.objects.length; i++) {
            if (this.objects[i].isActive()) {
                this.objects[i].update(this, time);
            }
        }
    }

    /**
     * Renders each active object.
     */
    public void render(final Graphics3D g3d) {
        for (int i = 0; i < this.objects.length; i++) {
            if (this.objects[i].isActive()) {
                this.objects[i].render(g3d);
            }
        }
    }
}
