<?xml version="1.0" encoding="UTF-8"?>
<!-- Custom CSV (root/row/column, from -customcsv) to xrsl: CustomCSV maps the columns by the
     user's header list and builds the chip/block/reg/field tree. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:csv="java:us.sollevo.excelif.CustomCSV" exclude-result-prefixes="csv">
  <xsl:output method="xml"/>
  <xsl:template match="/">
    <xsl:copy-of select="csv:csvXMLToXrsl(root)"/>
  </xsl:template>
</xsl:stylesheet>
