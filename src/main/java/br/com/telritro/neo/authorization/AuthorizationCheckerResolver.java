/*
 * Answers every external entity the rules parser asks for with the bundled security-constraints
 * DTD, loaded through the given class loader whatever the public and system identifiers are.
 */
package br.com.telritro.neo.authorization;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class AuthorizationCheckerResolver implements EntityResolver {
	
	 protected ClassLoader classLoader;

	 public AuthorizationCheckerResolver(ClassLoader classLoader) {
		 this.classLoader = classLoader;
	 }

	 public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		 return new InputSource(classLoader.getResourceAsStream(AuthorizationChecker.DTD_LOCATION));
	 }

}
