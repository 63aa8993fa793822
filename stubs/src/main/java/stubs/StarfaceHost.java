// Stand-in for the STARFACE host: the module runtime's environment, built from the host's settings
// (stubs/starface.properties). stubs/run and the tests start the functions through it.
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.SimpleLog;

import de.starface.bo.callhandling.actions.ModuleBusinessObject;
import de.starface.core.component.callhandling.CallhandlingComponent;
import de.starface.core.component.concurrent.ExecutorComponent;
import de.starface.license.manager.LicenseComponent;
import de.starface.license.manager.jpa.v3.License;
import de.vertico.starface.StarfaceDataSource;
import de.vertico.starface.config.wire.forms.WireUnitBean;
import de.vertico.starface.module.core.ModuleRegistry;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.runtime.IAGIRuntimeEnvironment;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;
import de.vertico.starface.persistence.connector.WireSettingsHandler;

public class StarfaceHost implements IAGIRuntimeEnvironment, IAGIRuntimeEnvironment.Provider {
	/** every message logged, in order */
	public final List<String> logged = new ArrayList<>();
	private final SimpleLog log = new SimpleLog("starface") {
		@Override
		protected void log(int type, Object message, Throwable t) {
			logged.add(String.valueOf(message));
			super.log(type, message, t);
		}
	};
	private final Map<Class<?>, Object> components = new HashMap<>();
	private final File resources;
	private final Call call;

	/** folder: where relative paths of the settings start */
	public StarfaceHost(Properties settings, File folder) {
		log.setLevel(SimpleLog.LOG_LEVEL_DEBUG);
		System.setProperty("starface.version", settings.getProperty("version"));
		resources = new File(folder, settings.getProperty("resources", "resources"));

		String key = settings.getProperty("license.key");
		add(new LicenseComponent(key == null ? null : new License(key), settings.getProperty("hardware.id"),
				Integer.parseInt(settings.getProperty("max.users", "0"))));
		add(new PersonAndAccountHandler(list(settings, "accounts", ",")));
		List<WireUnitBean> lines = new ArrayList<>();
		for (String line : list(settings, "lines", ",")) {
			String[] fields = line.split(":"); // name:state[:connect]
			lines.add(new WireUnitBean(fields[0], fields.length > 2 && fields[2].equals("connect"), fields[1]));
		}
		add(new WireSettingsHandler(lines));
		add(new CallhandlingComponent(list(settings, "sip.peers", "\n")));
		add(new StarfaceDataSource(settings.getProperty("database")));
		add(new ExecutorComponent());
		add(new ModuleBusinessObject(log));
		ModuleInstance instance = new ModuleInstance(settings.getProperty("module.instance"));
		add(instance);
		add(new ModuleRegistry(instance, log));

		String leg = settings.getProperty("caller.leg");
		final UUID legId = leg == null ? null : UUID.fromString(leg);
		call = legId == null ? null : () -> () -> legId;
	}

	/** the host of that settings file, with some settings given anew in pairs (name, value; value null: left out) */
	public static StarfaceHost load(File file, String... changes) throws IOException {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		}
		for (int i = 0; i < changes.length; i += 2) {
			if (changes[i + 1] == null)
				settings.remove(changes[i]);
			else
				settings.setProperty(changes[i], changes[i + 1]);
		}
		return new StarfaceHost(settings, file.getAbsoluteFile().getParentFile());
	}

	private static List<String> list(Properties settings, String key, String separator) {
		List<String> items = new ArrayList<>();
		for (String item : settings.getProperty(key, "").split(separator))
			if (!item.trim().isEmpty())
				items.add(item.trim());
		return items;
	}

	private void add(Object component) {
		components.put(component.getClass(), component);
	}

	@Override
	public <T> T fetch(Class<T> type) {
		return type.cast(components.get(type));
	}

	@Override
	public Provider provider() {
		return this;
	}

	@Override
	public Log getLog() {
		return log;
	}

	@Override
	public File findResourceFile(String name) {
		File file = getResourceDescriptor(name);
		return name != null && file.exists() ? file : null;
	}

	@Override
	public File getResourceDescriptor(String name) {
		return new File(resources, String.valueOf(name));
	}

	@Override
	public Call getModelCall() {
		return call;
	}
}
