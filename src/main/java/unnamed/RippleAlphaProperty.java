/*
 * Property adapter through which an animator reads and writes the ripple alpha of the
 * MaterialRippleLayout passed as the target object, boxed as an Integer. set needs an Integer
 * value, or the cast fails.
 */
package unnamed;

import android.util.Property;

import com.solteno.ui.MaterialRippleLayout;

public final class RippleAlphaProperty extends Property {
    final MaterialRippleLayout ripple;

    public RippleAlphaProperty(final MaterialRippleLayout ripl, final Class klass, final String name) {
        super(klass, name);
        this.ripple = ripl;
    }

    @Override
    public final Object get(final Object object) {
        return ((MaterialRippleLayout) object).getRippleAlpha();
    }

    @Override
    public final void set(final Object object, final Object value) {
        ((MaterialRippleLayout) object).setRippleAlpha((Integer) value);
    }
}
