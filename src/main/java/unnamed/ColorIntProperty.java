/*
 * get reads the color of the drawable's paint; setValue sets it and invalidates the drawable so it
 * redraws. Either one throws ClassCastException when the target is not a RoundRectDrawable.
 */
package unnamed;

import android.util.IntProperty;

/**
 * Int property that animates the color of a RoundRectDrawable through its paint.
 */
public final class ColorIntProperty extends IntProperty
{
	public final PropertyAccessors.ValueHolder colorAccessor;

	
	public ColorIntProperty(String name, PropertyAccessors.ValueHolder accessor)
	{
		super(name);
		this.colorAccessor = accessor;
	}

	
	@Override
	public final Object get(Object object)
	{
		PropertyAccessors.ValueHolder accessor = this.colorAccessor;
		
		// Throws NullPointerException when the property was built with a null accessor.
		accessor.getClass();
		
		return ((RoundRectDrawable)object).paint.getColor();
	}

	
	public final void setValue(Object object, int value)
	{
		PropertyAccessors.ValueHolder accessor = this.colorAccessor;
		
		accessor.getClass();
		
		RoundRectDrawable drawable = (RoundRectDrawable)object;
		drawable.paint.setColor(value);
		drawable.invalidateSelf();
	}
}
