(: IVS graph data (HtmlFormat): basex -b$plan=PLAN -b$result=RESULT -od3js/readme.json ivs_graph.xq :)
import module namespace ivs = "urn:ids:ivs" at "ivs_utils.xqm";
declare option output:method "text";
declare variable $plan external;
declare variable $result external;

xslt:transform-text(ivs:consolidate($plan, $result), ivs:xsl("json.xsl"))
