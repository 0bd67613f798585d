package app.delivery

import android.animation.TimeInterpolator
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Path
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import app.quavano.ClickDeliveryReceipt
import app.quavano.ClickDeliveryResult
import app.quavano.ClickDeliveryStates
import app.quavano.QuavaNoEventValidator
import app.quavano.Rejected
import app.quavano.Retry
import app.quavano.Stored
import app.outbox.CommonUtils
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.regex.Pattern
import K1.o_2
import Q.a_2
import G.f_2
import Y.g_2
import l0.I_2
import l0.U_2
import r0.c_2
import app.ui.products.w_2
import x0.x_2
import app.util.AppEnterUtils

/**
 * The library members that R8 merged into AppHelpers, each on its library's internals: kotlin's platform
 * addSuppressed (B2/A2) and collection builder (v2.i), and sqlite-framework's database holder (h.I_2, r0.c_2).
 * Its app members are in AppHelpers.kt.
 */
object AppHelpers {
    /**
     * Throwable.addSuppressed throws IllegalArgumentException when given itself, so suppressing an
     * exception into itself is ignored.
     */
    fun addSuppressedCompat(first: Throwable, exception: Throwable) {
        if (first === exception) {
            return
        }
        val apiLevel = B2.a_2.a
        // A null level takes the built-in addSuppressed. Below 19 the call goes through A2.a_2.a,
        // and is dropped when that is null.
        if (apiLevel == null || apiLevel >= 19) {
            first.addSuppressed(exception)
        } else {
            A2.a_2.a?.invoke(first, exception)
        }
    }

    fun normalizeFrame(frame: v2.i): v2.i {
        val backing = frame.b
        // b() runs before j is read, so the check sees j as it is after that call. A j of zero or
        // less returns v2.i.c instead of the frame.
        backing.b()
        if (backing.j <= 0) {
            return v2.i.c
        }
        return frame
    }

    fun getOrCreateDatabaseHelper(
        refHolder: h.I_2,
        sqLiteDatabase: SQLiteDatabase
    ): c_2 {
        // The cached c_2 is reused only while it holds this same database. Otherwise a new one
        // replaces it in refHolder.
        val existing = refHolder.b as c_2?
        if (existing == null || existing.b != sqLiteDatabase) {
            return c_2(sqLiteDatabase).also {
                refHolder.b = it
            }
        }
        return existing
    }

}
