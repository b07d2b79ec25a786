/*
 * Makes no assertions and runs the game from the command line instead. It streams every log line
 * to standard output, prints the loaded products, then works through the calls property one entry
 * at a time. After each entry it settles and prints every screen started since and any new alert
 * dialog.
 */
package com.cylarel.hexabuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches PlatformActivity from the launcher intent, then makes the game's calls given
 * in -Dcalls ("name,arg,...;..." on JNIHelper, else on the activity; "result,code,userId" answers
 * the last screen started for a result; "resume" pauses and resumes the activity), printing the
 * log, each answer and each screen started.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start() throws Exception
    {
        ShadowLog.stream = System.out;
        ActivityController<PlatformActivity> game = Game.launch();
        PlatformActivity activity = game.get();
        for( IProduct product : activity.mIProducts )
            System.out.println("product " + product.id + " " + product.sku);
        // The last screen started, which a later result entry answers; it stays null until a
        // screen starts.
        Intent started = null;
        AlertDialog shown = null;
        // With no calls property, the split gives one empty entry, which only settles.
        for( String call : System.getProperty("calls", "").split(";") )
        {
            String[] args = call.trim().split(",");
            if( args[0].equals("result") )
                shadowOf(activity).receiveResult(started, Integer.parseInt(args[1]), args.length > 2 ? new Intent().putExtra("user_id", args[2]) : null);
            else if( args[0].equals("resume") )
                game.pause().resume();
            else if( !args[0].isEmpty() )
                System.out.println(call.trim() + " -> " + call(activity, args));
            Game.settle();
            // Drains every screen started by this entry, and started ends on the last one.
            for( Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; started = next )
            {
                Intent chosen = next.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
                System.out.println("started " + next.getAction() + " " + (chosen != null ? chosen.getAction() + " " + chosen.getExtras() : next.getDataString()));
            }
            // Dialogs are compared by reference, so each new dialog is printed once.
            if( ShadowAlertDialog.getLatestAlertDialog() != shown )
            {
                shown = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("alert " + shadowOf(shown).getMessage());
            }
        }
    }

    private static Object call( PlatformActivity activity, String[] args ) throws Exception
    {
        // JNIHelper is searched before the activity, and only the name and the argument count are
        // matched, so the first method with both is called.
        for( Class<?> type : new Class<?>[]{ JNIHelper.class, PlatformActivity.class } )
            for( Method method : type.getMethods() )
                if( method.getName().equals(args[0]) && method.getParameterCount() == args.length - 1 )
                {
                    Object[] values = new Object[args.length - 1];
                    for( int i = 0; i < values.length; i++ )
                        values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i + 1]) : args[i + 1];
                    // Static methods are invoked with no receiver.
                    return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, values);
                }
        // Thrown when neither class has a method with that name and argument count.
        throw new NoSuchMethodException(args[0]);
    }
}
