// Stand-in for the STARFACE module runtime: starts one function as stubs/run asks
// (Run SETTINGS FUNCTION [name=value ...]), then prints every output as name=value.
package stubs;

import java.io.File;
import java.lang.reflect.Field;

import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;

public class Run {
	public static void main(String[] args) throws Exception {
		StarfaceHost host = StarfaceHost.load(new File(args[0]));
		String name = args[1].contains(".") ? args[1] : "com.obmelix.snmp.starface.module." + args[1];
		IBaseExecutable function = (IBaseExecutable) Class.forName(name).newInstance();

		for (int i = 2; i < args.length; i++) {
			String[] input = args[i].split("=", 2);
			Field field = function.getClass().getField(input[0]);
			if (!field.isAnnotationPresent(InputVar.class))
				throw new IllegalArgumentException(input[0] + " is no input of " + name);
			Class<?> type = field.getType();
			if (type == int.class || type == Integer.class)
				field.set(function, Integer.valueOf(input[1]));
			else if (type == boolean.class || type == Boolean.class)
				field.set(function, Boolean.valueOf(input[1]));
			else
				field.set(function, input[1]);
		}

		function.execute(host);

		for (Field field : function.getClass().getFields())
			if (field.isAnnotationPresent(OutputVar.class))
				System.out.println(field.getName() + "=" + field.get(function));
	}
}
