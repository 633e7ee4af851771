package com.alvino.servermanager;

import com.alvino.ifxstudio.api.workspace.StudioDocument;

/**
 * The module's properties document.
 */
public class PropertiesDocument extends StudioDocument {
}
