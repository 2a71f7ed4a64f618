/*
 * Property adapter that gives an animator get and set access to the ripple radius of the
 * MaterialRippleLayout passed as the target. Values are boxed as Float, so set fails its cast for
 * any other type.
 */
package unnamed;

import android.util.Property;

import com.solteno.ui.MaterialRippleLayout;

public final class RippleRadiusProperty extends Property {
    final MaterialRippleLayout ripple;

    public RippleRadiusProperty(final MaterialRippleLayout ripl, final Class klass, final String name) {
        super(klass, name);
        this.ripple = ripl;
    }

    @Override
    public final Object get(final Object object) {
        return MaterialRippleLayout.getRadiusOf((MaterialRippleLayout) object);
    }

    @Override
    public final void set(final Object object, final Object value) {
        ((MaterialRippleLayout) object).setRadius((Float) value);
    }
}
