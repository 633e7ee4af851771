// Stand-in of the host IDE: a type of the host's table editor.
package com.alvino.ifxstudio.api.tableeditor;

public class TETableMetaData {
}
