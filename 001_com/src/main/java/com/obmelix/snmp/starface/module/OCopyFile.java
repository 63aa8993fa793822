/*
 * Copies a file or directory with rsync run as root through Cutie, after resolving the source and
 * preparing the destination. execute stores the context that every helper reads. It then resolves
 * the source, either as a module resource path or as an existing path checked by root shell tests,
 * and then the destination, creating missing directories. If either helper returns null, the run
 * stops and successful stays false. Each existence or type check starts its own root shell, so one
 * copy can launch several processes.
 */
package com.obmelix.snmp.starface.module;

import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;

@Function(visibility = Visibility.Private)
public class OCopyFile implements IBaseExecutable {

	/**
	 * -a keeps permissions and times, and -q silences the output -v would add. Both paths go
	 * inside single quotes and must be passed through escapeQuotes first.
	 */
	private static final String COPY_FILE_OVERWRITE_EXISTING = "rsync -a -v -q '%s' '%s'";
	/**
	 * --ignore-existing makes rsync skip files that already exist at the destination instead of
	 * replacing them.
	 */
	private static final String COPY_FILE = "rsync -a -v -q --ignore-existing  '%s' '%s'";

	@InputVar(description="File or directory to copy", type=VariableType.FILE_RESOURCE)
	public String source;
	
	@InputVar(description="Destination file or directory", type=VariableType.FILE_RESOURCE)
	public String destination;

	@InputVar(description="If 'true', the already existing destination file(s) will be overwritten.")
	public boolean forceOverwrite;

	@OutputVar(description="Returns true if copy operation was successful")
	public boolean successful = false;
	
	/**
	 * This is set at the start of execute, and every helper below reads it. The helpers therefore
	 * work only after execute has assigned it.
	 */
	private IRuntimeEnvironment context;

	@Override
	public void execute(IRuntimeEnvironment context) throws Exception {
		this.context = context;

		String src = handleSource();
		// The destination is prepared before the source result is checked, so missing directories
		// may be created even when the source turns out to be invalid.
		String dst = handleDestination();
		
		if(src == null) {
			context.getLog().error("Invalid source. Exiting...");
			return;
		}
		
		if(dst == null) {
			context.getLog().error("Invalid destination. Exiting...");
			return;
		}
		
		Cutie cutie = new Cutie();
		cutie.executeAsRoot = true;
		// The quoted arguments are escaped so a path containing a single quote stays one shell
		// word.
		cutie.command = forceOverwrite ? String.format(COPY_FILE_OVERWRITE_EXISTING, escapeQuotes(src), escapeQuotes(dst)) : String.format(COPY_FILE, escapeQuotes(src), escapeQuotes(dst));
		cutie.execute(context);

		// Success depends only on the exit code Cutie reports for rsync.
		successful = cutie.resultCode == 0;
	}

	private String handleSource() throws Exception {
		if(isModuleResource(source)) {
			context.getLog().debug("Source is a module resource");
			
			// A module resource is used by its absolute path and is not checked with exists.
			return getModuleResourcePath(source);
		} else {
			if(!exists(source)) {
				context.getLog().error("Source does not exist");
				return null;
			}
			
			context.getLog().debug("Source is not a module resource");

			if (isDirectory(source)) {
				context.getLog().debug("Source is a directory");

				if (!source.endsWith("/")) {
					// With a trailing slash, rsync copies the directory's contents rather than the
					// directory itself. For example, "/data/in" becomes "/data/in/".
					return source + "/";
				}
			} else {
				context.getLog().debug("Source is a file");
			}
			
			return source;
		}
	}

	private String handleDestination() throws Exception {
		if (!exists(destination)) {
			context.getLog().debug("Destination does not exist");

			if (destination.endsWith("/")) {
				context.getLog().debug("Destination seems to be a directory, as it ends with '/'");
				// If creating the directory fails, this branch only logs it and still returns the
				// destination, unlike the file branch below, which returns null.
				if (!createDirectory(destination)) {
					context.getLog().debug("error creating directory ");
				}
			} else {
				context.getLog().debug("Destination seems to be a file, as it does not end with '/'");

				String path = getPath(destination);
				if (!exists(path)) {
					context.getLog().debug("Destination path does not exist.");

					if (!createDirectory(path)) {
						context.getLog().debug("error creating directory ");
						return null;
					}
				} else {
					context.getLog().debug("Destination path already exists");
				}
			}
		} else {
			context.getLog().debug("Destination already exists");

			if (isDirectory(destination)) {
				context.getLog().debug("Destination is a directory");
				if (!destination.endsWith("/")) {
					// A trailing slash on an existing directory makes rsync place the copied
					// entries inside it.
					return destination + "/";
				}
			} else if (isFile(destination)) {
				context.getLog().debug("Destination is a file");

				// An existing file is refused unless forceOverwrite is set. That keeps this check
				// consistent with the --ignore-existing variant, which would skip the file anyway.
				if (!forceOverwrite) {
					context.getLog().warn("File " + destination + " will not be overwritten. Copying is not successful");
					return null;
				} else {
					context.getLog().debug("File " + destination + " will be overwritten");
				}
			}
		}

		return destination;
	}

	private String getPath(String path) {
		// This keeps everything up to and including the last slash. For example, "/tmp/x/file.txt"
		// gives "/tmp/x/".
		return path.substring(0, path.lastIndexOf("/") + 1);
	}

	// makes a value safe to place inside single quotes in a shell command
	private String escapeQuotes(String value) {
		// Each quote closes the quoting, adds an escaped quote and reopens it. For example, it's
		// becomes it'\''s.
		return value == null ? null : value.replace("'", "'\\''");
	}

	private boolean createFile(String path) throws Exception {
		Cutie cutie = new Cutie();
		cutie.executeAsRoot = true;
		cutie.command = "touch '" + escapeQuotes(path) + "'";
		cutie.execute(context);

		return cutie.resultCode == 0;
	}

	private boolean createDirectory(String path) throws Exception {
		Cutie cutie = new Cutie();
		cutie.executeAsRoot = true;
		cutie.command = String.format("mkdir -p '%s'", escapeQuotes(path));
		cutie.execute(context);

		return cutie.resultCode == 0;
	}

	private boolean isModuleResource(String file) {
		return context.findResourceFile(file) != null;
	}

	private String getModuleResourcePath(String file) {
		return context.findResourceFile(file).getAbsolutePath();
	}

	private String getModuleResourceFileName(String file) {
		return context.getResourceDescriptor(file).getName();
	}

	private boolean exists(String fileOrDir) throws Exception {
		Cutie cutie = new Cutie();
		cutie.executeAsRoot = true;
		// Exit status 0 means a regular file or a directory exists. Any other kind of path counts
		// as missing.
		cutie.command = String.format("( [ -f '%s' ] || [ -d '%s' ] )", escapeQuotes(fileOrDir), escapeQuotes(fileOrDir));
		cutie.execute(context);
		
		return cutie.resultCode == 0;
	}

	private boolean isFile(String file) throws Exception {
		Cutie cutie = new Cutie();
		cutie.executeAsRoot = true;
		cutie.command = String.format("[ -f '%s' ]", escapeQuotes(file));
		cutie.execute(context);
		
		return cutie.resultCode == 0;
	}

	private boolean isDirectory(String file) throws Exception {
		Cutie cutie = new Cutie();
		cutie.executeAsRoot = true;
		cutie.command = String.format("[ -d '%s' ]", escapeQuotes(file));
		cutie.execute(context);
		
		return cutie.resultCode == 0;
	}

}
