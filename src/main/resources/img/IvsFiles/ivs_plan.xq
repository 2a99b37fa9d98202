(: IVS html report (HtmlFormat): basex -b$plan=PLAN -b$result=RESULT -oOUT.html ivs_plan.xq :)
import module namespace ivs = "urn:ids:ivs" at "ivs_utils.xqm";
declare option output:method "html";
declare variable $plan external;
declare variable $result external;

xslt:transform(ivs:consolidate($plan, $result), ivs:xsl("showPlan.xsl"))
