/*
 * Base for objects drawn with the MascotCapsule Micro3D API. Each instance keeps its own
 * FigureLayout, while the scratch matrices used to build transforms are static and shared by every
 * instance; the first constructor creates them. Subclasses call applyTransform with a position,
 * rotation and scale. It builds the object matrix, multiplies it with the owning Scene3D's view
 * transform into the shared combined matrix, and loads that into the layout together with the
 * owner's screen centre. Subclasses supply hit testing, per-frame update and rendering, while size
 * and activation have simple defaults.
 */
package mm3d;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import mm3d.objects.World;

/**
 * Represents a game object in 3D space.
 *
 */
public abstract class Object3D {

    /**
     * The layout used to place this object for rendering.
     */
    protected FigureLayout layout;

    /**
     * Figure shared by all objects.
     */
    protected static Figure figure;

    /**
     * The combined view and object transform.
     */
    public static AffineTrans combined;

    /**
     * The translation matrix.
     */
    public static AffineTrans baseTransform;

    /**
     * The scaling matrix.
     */
    public static AffineTrans scaleTransform;

    /**
     * The rotation matrix.
     */
    private static AffineTrans rotationTransform;

    /**
     * The Y rotation matrix.
     */
    private static AffineTrans rotationYTransform;

    /**
     * The Z rotation matrix.
     */
    private static AffineTrans rotationZTransform;

    public int[] offset;

    /**
     * Whether the object is active.
     */
    protected boolean active;

    /**
     * A reference to the parent 3D entity.
     */
    protected Scene3D owner;

    /**
     * State taken from the owner.
     */
    protected SceneState state;

    /**
     * Constructs a new Object3D.
     */
    public Object3D(final Scene3D entityOwner) {
        this.owner = entityOwner;
        // The owner must not be null, since its state is read here; the object keeps a reference
        // to the owner's SceneState, not a copy.
        this.state = owner.state;
        this.offset = new int[3];
        this.active = false;

        this.layout = new FigureLayout();

        // baseTransform serves as the marker that all six shared matrices exist: the first
        // instance creates them and later instances reuse them.
        if (Object3D.baseTransform == null) {
            Object3D.baseTransform = new AffineTrans();
            Object3D.rotationTransform = new AffineTrans();
            Object3D.rotationYTransform = new AffineTrans();
            Object3D.rotationZTransform = new AffineTrans();
            Object3D.combined = new AffineTrans();
            Object3D.scaleTransform = new AffineTrans();
        }
    }

    /**
     * Prepares the affine transform matrix of this object for rendering.
     *
     * Rotations around X, Y and Z and the scaling are combined first, then the
     * translation is applied and the result is combined with the owner's view
     * transform.
     *
     * @param dx    Delta X.
     * @param dy    Delta Y.
     * @param dz    Delta Z.
     * @param rotX  Amount to rotate around the x axis.
     * @param rotY  Amount to rotate around the y axis.
     * @param rotZ  Amount to rotate around the z axis.
     * @param scaling The amount to scale the figure.
     */
    protected final synchronized void applyTransform(final int dx,
            final int dy, final int dz, final int rotX, final int rotY, final int rotZ, final int scaling) {
        // Deltas are divided by 8 with an arithmetic shift, which rounds toward negative infinity,
        // so 100 becomes 12 and -100 becomes -13.
        final int deltaX = dx >> 3;
        final int deltaY = dy >> 3;
        final int deltaZ = dz >> 3;
        Object3D.baseTransform.setIdentity();
        Object3D.baseTransform.m03 += deltaX;
        Object3D.baseTransform.m13 += deltaY;
        Object3D.baseTransform.m23 += deltaZ;

        // With no rotation and no scale, the object matrix is just the translation, so one
        // multiply with the view transform is enough.
        if (rotX == 0 && rotY == 0 && rotZ == 0 && scaling == 0) {
            Object3D.combined.mul(
                    this.owner.viewTransform,
                    Object3D.baseTransform);
        } else {
            // The rotation matrix is rebuilt from identity on each call. Non-zero values add
            // factors in the order X, Y, Z, then scale, and a zero value skips its factor, so
            // scaling 0 leaves the figure unscaled rather than collapsing it.
            Object3D.rotationTransform.setIdentity();
            if (rotX != 0) {
                Object3D.rotationTransform.rotationX(rotX);
            }
            if (rotY != 0) {
                Object3D.rotationYTransform.setIdentity();
                Object3D.rotationYTransform.rotationY(rotY);
                Object3D.rotationTransform.mul(Object3D.rotationYTransform);
            }
            if (rotZ != 0) {
                Object3D.rotationZTransform.setIdentity();
                Object3D.rotationZTransform.rotationZ(rotZ);
                Object3D.rotationTransform.mul(Object3D.rotationZTransform);
            }
            if (scaling != 0) {
                // The same scaling value fills three of the twelve entries, and all other entries
                // are zero.
                Object3D.scaleTransform
                        .set(scaling, 0, 0,
                                0, 0, scaling,
                                0, 0, 0,
                                0, scaling, 0);
                Object3D.rotationTransform.mul(Object3D.scaleTransform);
            }
            // The translation is the left-hand factor, so rotation and scale act about the
            // object's own origin before it is moved into place.
            Object3D.rotationTransform.mul(
                    Object3D.baseTransform,
                    Object3D.rotationTransform);

            // combined is shared by all instances, so each call overwrites the matrix left by the
            // previous object.
            Object3D.combined.mul(
                    this.owner.viewTransform,
                    Object3D.rotationTransform);
        }
        // The owner's screen centre and the fixed perspective values are written on every call, so
        // the layout follows any change to the owner's centre.
        this.layout.setCenter(this.owner.centerX, this.owner.centerY);
        this.layout.setAffineTrans(Object3D.combined);
        this.layout.setPerspective(
                10,
                30000,
                682);
    }

    /**
     * Hit testing.
     *
     * @param hitX
     *            x coordinate of the hit.
     * @param hitY
     *            y coordinate of the hit.
     * @return Whether the point is on/in the object.
     */
    public abstract boolean hitTest(int hitX, int hitY);

    /**
     * Updates the state of this object.
     *
     * @param world
     *            A reference to the world this object is in.
     * @param time
     *            Time value passed by the caller.
     */
    public abstract void update(World world, int time);

    /**
     * Renders the object to a {@link Graphics3D}.
     *
     * @param g3d
     *            A reference to the Graphics3D object to be rendered to.
     */
    public abstract void render(Graphics3D g3d);

    /**
     * Returns the size of this object.
     *
     * @return The size of this object.
     */
    public int getSize() {
        // Default size used by any subclass that does not override this method.
        return 128;
    }

    /**
     * Returns whether this object is {@link #active}.
     */
    public final boolean isActive() {
        return this.active;
    }

    /**
     * Sets whether this object is active. The coordinates are not used here.
     */
    public void setActive(boolean active, int[] xandy) {
        // The coordinate array is ignored here; a subclass can override this method to use it.
        this.active = active;
    }
}
