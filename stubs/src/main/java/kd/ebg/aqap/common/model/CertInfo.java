// Stand-in for the host platform (bank-enterprise gateway): an uploaded file.
package kd.ebg.aqap.common.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CertInfo {
    private String fileContent;
}
