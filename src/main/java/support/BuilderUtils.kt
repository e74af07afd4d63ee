package support

import android.os.Bundle
import fragment.IntentBuilder

class BuilderUtils {
    companion object {
        /** Adds [extras], when there are any, to the intent that [builder] makes. */
        @JvmStatic
        fun applyExtras(builder: IntentBuilder, extras: Bundle?) {
            // A null bundle leaves the intent as is; otherwise putExtras merges, replacing equal
            // keys.
            if (extras != null) builder.intent.putExtras(extras)
        }
    }
}
