// Stand-in for the host platform (bank-enterprise gateway): a detail response.
package kd.ebg.aqap.business.detail.bank;

import java.util.List;

import kd.ebg.aqap.common.model.DetailInfo;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class EBBankDetailResponse {
    private List<DetailInfo> details;
}
