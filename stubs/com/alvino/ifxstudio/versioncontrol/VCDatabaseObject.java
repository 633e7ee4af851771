// Stand-in of the host IDE: a node of the host's version control view.
package com.alvino.ifxstudio.versioncontrol;

import com.alvino.ifxstudio.api.db.DatabaseObject;

public interface VCDatabaseObject extends DatabaseObject {
}
