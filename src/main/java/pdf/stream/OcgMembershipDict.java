/*
 * Builds an optional-content membership dictionary of type OCMD whose OCGs array grows as groups
 * are added, with the policy set from one of the four static names. Its reference is taken from
 * the writer at construction.
 */
package pdf.stream;

import java.util.Collection;
import java.util.HashSet;

public class OcgMembershipDict extends PdfDictionary implements ReferencedObject {
    public static PdfName ALL_ON = new PdfName("AllOn");
    public static PdfName ANY_ON = new PdfName("AnyOn");
    public static PdfName ANY_OFF = new PdfName("AnyOff");
    public static PdfName ALL_OFF = new PdfName("AllOff");
    PdfFont2 rootRef;
    /**
     * Put under OCGS in the constructor; addMember then appends to it.
     */
    ColorValue membersArray = new ColorValue();
    HashSet members = new HashSet();

    public OcgMembershipDict(PdfWriter doc) {
        super(PdfName.OCMD);
        put(PdfName.OCGS, membersArray);
        rootRef = doc.createReference();
    }

    @Override
    public PdfFont2 getRootRef() {
        return rootRef;
    }

    /**
     * The set filters duplicates through the group's equals and hashCode, so each group's
     * reference enters the array once.
     */
    public void addMember(OptionalContentGroup ocgRef) {
        if (!members.contains(ocgRef)) {
            membersArray.add(ocgRef.getRootRef());
            members.add(ocgRef);
        }
    }

    public Collection getMembers() {
        return members;
    }

    public void setPolicy(PdfName strategy) {
        put(PdfName.POLICY, strategy);
    }

    @Override
    public PdfObject asObject() {
        return this;
    }
}
