// Stand-in for the STARFACE host: its PostgreSQL database (in the box, see stubs/starface-box).
package de.vertico.starface;

import org.postgresql.ds.PGSimpleDataSource;

public class StarfaceDataSource extends PGSimpleDataSource {
	public StarfaceDataSource(String url) {
		setUrl(url);
	}
}
