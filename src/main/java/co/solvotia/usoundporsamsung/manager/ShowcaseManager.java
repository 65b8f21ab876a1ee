package co.solvotia.usoundporsamsung.manager;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import co.solvotia.usoundporsamsung.R;

import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.RoundedRectangle;
import com.takusemba.spotlight.target.SimpleTarget;
import com.takusemba.spotlight.target.Target;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * Objeto singlenton que muestra notificaciones mediante texto durante
 * el funcionamiento de la tablet Solo se crea una instancia
 *
 * Métodos:
 *
 *              addTargetAt: agrega un objeto Target en una posicion dada
 *              addTarget: agrega un objeto con forma redonda
 *              addTypedTarget: agrega un objeto rectangular o redondo segun el tipo
 *
 * Métodos privados:
 *
 *              showTargets: muestra objeto Target,
 *              buildOffsetTarget, buildLandingTarget, buildRoundTarget, buildRectTarget
 */

public final class ShowcaseManager {

    public final static ShowcaseManager INSTANCE = new ShowcaseManager();
    /**
     * Shared by all callers; showAll empties it, so targets added on one screen are not shown
     * again by a later showAll.
     */
    private static List<Target> targets = new ArrayList();

    private ShowcaseManager() {
    }

    public final void showAll(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Se muestra una copia de la lista de targets
        ArrayList<Target> targetsAux = new ArrayList<>(targets);
        targets.clear();
        // The copy is passed on, so later adds do not change the list being shown.
        showTargets(targetsAux, activity);
    }

    /**
     * Agrega un objeto Target redondo a partir de la posicion indicada
     *      * @param view Vista de la tablet
     *      * @param type Forma del contenedor
     *      * @param title Titulo de la notificacion
     *      * @param text Descripción de la notificaión
     *      * @param x Coordenada x de la notificación en pantalla
     *      * @param y Coordenada y de la notificación en pantalla
     *      * @param activity Actividad que el usuario está usando
     */

    public final void addTargetAt(View view, String type, String title, String text, int x, int y, Activity activity) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(text, "descript");
        Intrinsics.checkNotNullParameter(activity, "activity");

        if (view != null) {
            // x and y are taken as the view's top-left corner instead of its position in the
            // window.
            targets.add(buildOffsetTarget(view, title, text, x, y, activity));
        }
    }

    /**
     * Agregar objeto Target de fondo redondo
     *      * @param view Vista de la tablet
     *      * @param type Forma del contenedor
     *      * @param title Titulo de la notificacion
     *      * @param text Descripción de la notificaión
     *      * @param activity Actividad que el usuario está usando
     */

    public final void addTarget(View view, String type, String title, String text, Activity activity) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(text, "descript");
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (view != null) {
            targets.add(buildLandingTarget(view, title, text, activity));
        }
    }

    public final void addTypedTarget(View view, String type, String title, String text, Activity activity) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(text, "descript");
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (view != null) {
            String str = type;
            // Matches on hashCode, then equals. Only "RECT-BOTTOM" builds a rectangle; every other
            // type, "ROUND-BOTTOM" included, falls through to a round target.
            switch (str.hashCode()) {
                case 779189812:
                    if (str.equals("RECT-BOTTOM")) {
                        targets.add(buildRectTarget(view, title, text, activity));
                        return;
                    }
                    break;
                case 203384682:
                    if (str.equals("ROUND-BOTTOM")) {
                    }
                    break;
            }
            targets.add(buildRoundTarget(view, title, text, activity));
        }
    }

    private final Target buildLandingTarget(View view, String title, String text, Activity activity) {

        // R.id.action_landing must be in the activity's layout; half of its height, not the target
        // view's, becomes the radius.
        View viewLanding = activity.findViewById(R.id.action_landing);
        int[] landingCoordinit = new int[2];
        viewLanding.getLocationInWindow(landingCoordinit);
        float radius = (float) viewLanding.getHeight() / 2.0F;

        int[] myCoordinit = new int[2];
        view.getLocationInWindow(myCoordinit);
        // The centre x sits at the view's right edge moved left by 6.25% of display width, e.g. 80
        // px on a 1280 px wide display.
        float myCX = (float) myCoordinit[0] + (float) view.getWidth() - computeRightMargin(activity);
        float myCY = (float) myCoordinit[1] + (float) view.getHeight() / 2.0F;


        Log.d("testatyuda", "RoundBottom/ w:" + view.getWidth() + " h:" + view.getHeight() + " x:" + myCoordinit[0] + " y:" + myCoordinit[1] + " cX:" + myCX + " cY:" + myCY);
        // The second point sits at the left margin, radius + 10 px below the centre.
        SimpleTarget target =
                (new SimpleTarget.Builder(activity)).setPoint(myCX, myCY).setShape(
                        new Circle(radius)
                ).setTitle(title).setDescription(text).setOverlayPoint(computeLeftMargin(activity), myCY + radius + 10.0F).build();
        Intrinsics.checkNotNullExpressionValue(target, "SimpleTarget.Builder(act…\n                .build()");
        return target;

    }


    private final Target buildOffsetTarget(View view, String title, String text, int x, int y, Activity activity) {
        // Same centre rule as buildRoundTarget, but from the given x and y.
        float cx = x + (float) view.getWidth() / 2.0F;
        float cy = (float) y + (float) view.getHeight() / 2.0F;
        float radius = (float) view.getHeight() / 2.0F;
        // The second point is raised by 31.25% of display height, e.g. 250 px on an 800 px tall
        // display.
        SimpleTarget target =
                (new SimpleTarget.Builder(activity)).setPoint(cx, cy).setShape(
                        new Circle(radius)
                ).setTitle(title).setDescription(text).setOverlayPoint(computeLeftMargin(activity), cy + radius - computeVerticalOffset(activity)).build();
        Intrinsics.checkNotNullExpressionValue(target, "SimpleTarget.Builder(act…\n                .build()");
        return target;

    }

    private final Target buildRoundTarget(View view, String title, String text, Activity activity) {
        int[] cordinit = new int[2];
        view.getLocationInWindow(cordinit);
        float x = (float) cordinit[0] + (float) view.getWidth() / 2.0F;
        float y = (float) cordinit[1] + (float) view.getHeight() / 2.0F;
        float radius = (float) view.getHeight() / 2.0F;
        // Unlike the other builders, the second point uses a fixed x of 50 px instead of the
        // display-relative margin.
        SimpleTarget target =
                (new SimpleTarget.Builder(activity)).setPoint(x, y).setShape(
                        new Circle(radius)
                ).setTitle(title).setDescription(text).setOverlayPoint(50.0F, y + radius + 10.0F).build();
        Intrinsics.checkNotNullExpressionValue(target, "SimpleTarget.Builder(act…\n                .build()");
        return target;

    }

    private final Target buildRectTarget(View view, String title, String text, Activity activity) {
        int[] cordinit = new int[2];
        view.getLocationInWindow(cordinit);
        // This fixed 100 px value goes to the shape and also sets the vertical gap, so the second
        // point lands 110 px below the centre.
        int horizontalCircleRadius = 100;
        float x = (float) cordinit[0] + (float) view.getWidth() / 2.0F;
        float y = (float) cordinit[1] + (float) view.getHeight() / 2.0F;
        float width = view.getHeight() * (float) 1.0;
        float height = view.getWidth() * (float) 1.0;
        SimpleTarget target =
                (new SimpleTarget.Builder(activity)).setPoint(x, y).setShape(
                        new RoundedRectangle(width, height, (float) horizontalCircleRadius)
                ).setTitle(title).setDescription(text).setOverlayPoint(computeLeftMargin(activity), y + (float) horizontalCircleRadius + 10.0F).build();

        Intrinsics.checkNotNullExpressionValue(target, "SimpleTarget.Builder(act…\n                .build()");
        return target;

    }

    private final void showTargets(ArrayList<Target> targetsList, Activity activity) {
        Spotlight showcase = Spotlight.with(activity);
        showcase.setOverlayColor(R.color.color_background_spotlight);
        showcase.setDuration(500L);
        showcase.setAnimation(new DecelerateInterpolator(2.0F));
        showcase.setTargets(targetsList);
        showcase.setClosedOnTouchedOutside(true);
        showcase.start();
    }

    private final float computeVerticalOffset(Activity activity) {
        Point size = new Point();
        WindowManager windowManager = activity.getWindowManager();
        Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");
        windowManager.getDefaultDisplay().getSize(size);
        // 31.25% of display height, e.g. 250 px at 800 px.
        return (float) size.y * (float) 0.3125;
    }

    private final float computeLeftMargin(Activity activity) {
        Point size = new Point();
        WindowManager windowManager = activity.getWindowManager();
        Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");
        windowManager.getDefaultDisplay().getSize(size);
        // 2% of display width, e.g. 25.6 px at 1280 px.
        return (float) size.x * (float) 0.02;
    }

    private final float computeRightMargin(Activity activity) {
        Point size = new Point();
        WindowManager windowManager = activity.getWindowManager();
        Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");
        windowManager.getDefaultDisplay().getSize(size);
        // 6.25% of display width, e.g. 80 px at 1280 px.
        return (float) size.x * (float) 0.0625;
    }
}
