/*
 * A serializable abstract holder for a receiver, an owner class, a name, a signature and a
 * top-level flag, with subclasses supplying computeDelegate. getKotlinClass returns null when
 * there is no owner. Otherwise it wraps the owner in a StyleSet when isTopLevel is set and in an
 * InsetsLookup when it is not. delegate is transient, so serialization leaves it out.
 */
package unnamed;

import java.io.Serializable;

public abstract class ReflectiveTypeKey implements ValueBase, Serializable {
	public ReflectiveTypeKey() {
		// The no-argument form uses the shared NoReceiver marker as the receiver and leaves owner,
		// name and signature null, so getKotlinClass returns null.
		this(NoReceiver.INSTANCE, null, null, null, false);
	}

	public ReflectiveTypeKey(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
		super();

		this.receiver = receiver;
		this.owner = owner;
		this.name = name;
		this.signature = signature;
		this.isTopLevel = isTopLevel;
	}

	public abstract ValueBase computeDelegate();

	public final Object receiver;
	public final Class owner;
	public final String name;
	public final String signature;
	public final boolean isTopLevel;

	public static final class NoReceiver implements Serializable {
		/**
		 * One serializable marker instance stands for "no receiver", which lets receiver stay
		 * non-null.
		 */
		public static final NoReceiver INSTANCE = new NoReceiver();
	}

	public transient ValueBase delegate;

	public final KotlinClass getKotlinClass() {
		KotlinClass kotlinClass;
		Class ownerClass = owner;
		if (ownerClass == null) {
			kotlinClass = null;
		} else if (isTopLevel) {
			kotlinClass = new StyleSet(ownerClass);
		} else {
			kotlinClass = new InsetsLookup(ownerClass);
		}

		return kotlinClass;
	}
}
