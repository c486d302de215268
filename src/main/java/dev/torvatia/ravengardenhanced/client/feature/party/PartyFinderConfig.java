/*
 * Reads the relay URL from settings, requires an absolute HTTPS URI without user info, query or
 * fragment, and returns it with trailing slashes removed. Anything else throws
 * IllegalArgumentException, which URI.create also throws on malformed syntax.
 */
package dev.torvatia.ravengardenhanced.client.feature.party;

import dev.torvatia.ravengardenhanced.client.config.RavengardEnhancedSettings;

import java.net.URI;

public final class PartyFinderConfig {
	private PartyFinderConfig() {
	}

	public static URI relayUri() {
		URI uri = URI.create(RavengardEnhancedSettings.get().relayUrl().trim());
		validate(uri);
		return stripTrailingSlash(uri);
	}

	private static void validate(URI uri) {
		String scheme = uri.getScheme();
		// A relative URI, or one with no parsable host, has no host or scheme and is rejected
		// here.
		if (uri.getHost() == null || scheme == null) {
			throw new IllegalArgumentException("Party Finder relay_url must be an absolute HTTP(S) URL");
		}
		if (!scheme.equalsIgnoreCase("https")) {
			throw new IllegalArgumentException("Party Finder relays must use HTTPS");
		}
		if (uri.getUserInfo() != null || uri.getFragment() != null || uri.getQuery() != null) {
			throw new IllegalArgumentException("Party Finder relay_url cannot contain credentials, query, or fragment");
		}
	}

	private static URI stripTrailingSlash(URI uri) {
		String value = uri.toString();
		while (value.endsWith("/")) value = value.substring(0, value.length() - 1);
		return URI.create(value);
	}
}
