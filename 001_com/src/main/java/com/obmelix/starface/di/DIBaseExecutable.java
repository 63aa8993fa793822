package com.obmelix.starface.di;

import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.lang.reflect.Field;

import javax.inject.Inject;

import org.apache.commons.logging.Log;

/**
 * Base of the functions that get what they use through @Inject fields:
 * the context, its log, or any component the context provides.
 */
public abstract class DIBaseExecutable implements IBaseExecutable {

	@Override
	public void execute(IRuntimeEnvironment context) throws Exception {
		for (Class<?> type = getClass(); type != DIBaseExecutable.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.isAnnotationPresent(Inject.class)) {
					field.setAccessible(true);
					field.set(this, resolve(field.getType(), context));
				}
			}
		}
		execute();
	}

	private Object resolve(Class<?> type, IRuntimeEnvironment context) {
		if (type == IRuntimeEnvironment.class)
			return context;
		if (type == Log.class)
			return context.getLog();
		return context.provider().fetch(type);
	}

	protected abstract void execute() throws Exception;
}
