/*
 * Compares the phones configured in the database, as SIP username mapped to host, with the live
 * SIP peer list from call handling. It reports how many are configured, how many are online and
 * how many online phones sit at a different IP than stored. Each count stays -1 until its step
 * completes.
 */
package com.obmelix.snmp.starface.module;

import de.starface.core.component.callhandling.CallhandlingComponent;
import de.vertico.starface.StarfaceDataSource;
import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Function
public class GetKnownPhones implements IBaseExecutable {

	/**
	 * Joins SIP accounts to their phone configuration, so phones without a linked account are not
	 * counted.
	 */
	private static final String PHONE_COUNT_SQL = "SELECT sipaccount.username,phoneconfig.host FROM phoneconfig,sipaccount WHERE sipaccount.phoneconfigid=phoneconfig.id";

	private static final Pattern SIP_SHOW_PEER_PATTERN = Pattern.compile("([\\S]+)/[\\S]+\\s+(\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}).*");


	@OutputVar(type=VariableType.NUMBER)
	public int knownPhones = -1;

	@OutputVar(type=VariableType.NUMBER)
	public int onlinePhones = -1;

	@OutputVar(type=VariableType.NUMBER)
	public int ipChangedPhones = -1;

	@Override
	public void execute(IRuntimeEnvironment context) throws Exception {
		StarfaceDataSource sds = context.provider().fetch(StarfaceDataSource.class);
		try (Connection con = sds.getConnection()) {
			CallhandlingComponent chc = context.provider().fetch(CallhandlingComponent.class);
			List<String> peers = chc.getCallActions().sipShowPeers();
			HashMap<String, String> knownPhones = new HashMap<>();
			try (Statement phoneCountStatement = con.createStatement()) {
				if (phoneCountStatement.execute(PHONE_COUNT_SQL)) {
					try (ResultSet mappings = phoneCountStatement.getResultSet()) {
						if (mappings != null) {
							while (mappings.next()) {
								knownPhones.put(mappings.getString("username"), mappings.getString("host"));
							}
							// knownPhones keeps -1 if the statement returns no result set.
							this.knownPhones = knownPhones.size();
						}
					}
				}
			} catch (Exception e) {
				// A query failure is only logged at debug, so the comparison below works with
				// whatever rows were read, possibly none.
				context.getLog().debug(e, e);
			}
			// skip the header and summary lines of the peer list
			HashMap<String, String> userNameToIp = new HashMap<>();
			// With fewer than three lines the loop body never runs, and onlinePhones ends up 0.
			for (int i = 1; i < peers.size() - 1; i++) {
				Matcher matcher = SIP_SHOW_PEER_PATTERN.matcher(peers.get(i));
				if (matcher.matches()) {
					userNameToIp.put(matcher.group(1), matcher.group(2));
				}
			}
			Set<String> userNames = userNameToIp.keySet();
			// keySet is a view, so retainAll also removes from userNameToIp every peer without a
			// configured account. onlinePhones therefore counts only known phones that are
			// registered.
			userNames.retainAll(knownPhones.keySet());
			int phonesIpMismatch = 0;
			for (String userName : userNames) {
				// This is an exact string comparison of the stored host against the live IP.
				if (!knownPhones.get(userName).equals(userNameToIp.get(userName))) {
					phonesIpMismatch++;
				}
			}
			this.onlinePhones = userNameToIp.size();
			this.ipChangedPhones = phonesIpMismatch;
		}
	}
}
