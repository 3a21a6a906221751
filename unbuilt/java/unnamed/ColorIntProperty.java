package unnamed;

import android.util.IntProperty;

/**
 * Int property that animates the color of a FillDrawable through its holder.
 */
public final class ColorIntProperty extends IntProperty
{
	public final ColorProperties.Accessor colorAccessor;

	
	public ColorIntProperty(String name, FillDrawable$ColorAccessor accessor)
	{
		super(name);
		this.colorAccessor = accessor;
	}

	
	@Override
	public final Object get(Object object)
	{
		ColorProperties.Accessor accessor = this.colorAccessor;
		
		// This call throws if the accessor is null, so a missing accessor fails here rather than
		// later.
		accessor.getClass();
		
		return ((FillDrawable)object).holder.getColor();
	}

	
	public final void setValue(Object object, int value)
	{
		ColorProperties.Accessor accessor = this.colorAccessor;
		
		accessor.getClass();
		
		FillDrawable drawable = (FillDrawable)object;
		drawable.holder.setColor(value);
		// The drawable is invalidated after the color changes so the new value is drawn.
		drawable.invalidateSelf();
	}
}
